/*
 * After each input pause, reflection sets the private mInputView field of the primary input
 * provider to null, so it stops holding that view. Any reflection failure is printed and ignored.
 */
package net.fenrezo.im.provider;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.TextInputProvider;

import java.lang.reflect.Field;

public class CustomTextInputProvider extends TextInputProvider {
    public CustomTextInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public void onInputPause() {
        super.onInputPause();

        try {
            Field field = TextInputProvider.class.getDeclaredField("mInputView");
            field.setAccessible(true);

            field.set(RongContext.getInstance().getPrimaryInputProvider(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
