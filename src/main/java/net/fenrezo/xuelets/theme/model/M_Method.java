/*
 * Holds a method name and a list of arguments, and calls that method by reflection on a given
 * View. getArgClass and getArgObjects walk args in the same order, so the looked-up parameter
 * types line up with the values passed. Reflection errors are printed and swallowed, so Execute
 * returns normally.
 */
package net.fenrezo.xuelets.theme.model;

import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class M_Method {
    // Begin private
    private String methodName;

    private List<M_ARG> args;

    // End private

    // Begin get & set
    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public List<M_ARG> getArgs() {
        return args;
    }

    public void setArgs(List<M_ARG> args) {
        this.args = args;
    }

    // End get & set

    public void Execute(View view) {
        try {
            // getMethod matches only public methods, including inherited ones, whose parameter
            // types equal the M_ARG classes exactly.
            final Method method = view.getClass().getMethod(methodName, getArgClass());
            if (method != null) {
                method.invoke(view, getArgObjects());
            }
        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public Class<?>[] getArgClass() {
        // The result keeps the order of args, which is the order in which the arguments are
        // matched against the method's parameters.
        final List<Class<?>> cs = new LinkedList<Class<?>>();
        for (final M_ARG m : args) {
            cs.add(m.getArgClass());
        }
        final Class<?>[] cc = new Class[cs.size()];
        cs.toArray(cc);
        return cc;
    }

    public Object[] getArgObjects() {
        final List<Object> os = new LinkedList<Object>();
        // Values come out in the same order as the classes from getArgClass, so invoke pairs each
        // value with its parameter.
        for (final M_ARG m : args) {
            os.add(m.getArgObject());
        }
        final Object[] oo = new Object[os.size()];
        return os.toArray(oo);
    }
}
