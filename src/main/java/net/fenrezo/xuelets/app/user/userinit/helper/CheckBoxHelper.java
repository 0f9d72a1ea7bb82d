/*
 * Keeps one checked flag per position in a list of fixed length, starting with all unchecked.
 * Whole-list setters and queries sit beside per-index ones. createCheckBox sizes the helper to a
 * subject list and checks each subject that a class model already holds.
 */
package net.fenrezo.xuelets.app.user.userinit.helper;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModel;

public class CheckBoxHelper  {

    /**
     * The size is fixed in the constructor, and every index-based method reads or writes this list
     * directly.
     */
    private List<Boolean> checkStatus;

    public CheckBoxHelper(int length){
       checkStatus = new ArrayList<>(length);
        for (int i=0;i<length;i++){
           checkStatus.add(false);
        }
    }

    /**
     * Matching uses M_Subject equality through contains and indexOf, and a null classModel leaves
     * every position unchecked. If models holds duplicates, indexOf finds only the first one, so
     * later copies keep their initial false.
     */
    public static CheckBoxHelper createCheckBox(List<M_Subject> models, InitClassModel classModel){
        List<M_Subject> subjects = classModel == null ? new ArrayList<M_Subject>() : classModel.getClassSubject();
        CheckBoxHelper helper = new CheckBoxHelper(models.size());
        for (M_Subject model : models){
            if (subjects.contains(model)){
                helper.check(models.indexOf(model));
            }else {
                helper.unCheck(models.indexOf(model));
            }
        }
        return helper;
    }
    
    public void checkAll(){
        for (int i=0;i<checkStatus.size();i++){
            checkStatus.set(i,true);
        }
       
    }

    public void clear(){
        for (int i=0;i<checkStatus.size();i++){
            checkStatus.set(i,false);
        }
    }

    /**
     * An empty list makes both this and isCheckAll return true.
     */
    public boolean isAllUnCheck(){
        for (Boolean temp : checkStatus){
            if (temp){
                return false;
            }
        }
        return true;
    }
    
    /**
     * A location outside 0 to size minus 1 throws IndexOutOfBoundsException, as do check and
     * unCheck.
     */
    public boolean isCheck(int location){
        return checkStatus.get(location);
    }

    public boolean isCheckAll(){
        for (Boolean temp : checkStatus){
            if (!temp){
                return false;
            }
        }
        return true;
    }

    public void check(int location){
        checkStatus.set(location,true);
    }

    public void unCheck(int location){
        checkStatus.set(location,false);
    }
}
