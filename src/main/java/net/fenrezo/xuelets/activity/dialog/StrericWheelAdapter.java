package net.fenrezo.xuelets.activity.dialog;

public class StrericWheelAdapter implements WheelAdapter {


    /**
     * Held as given, not copied, so later changes to the caller's array show in the wheel.
     */
    private String[] strContents;

    public String[] getStrContents() {
        return strContents;
    }

    public void setStrContents(String[] strContents) {
        this.strContents = strContents;
    }

    public StrericWheelAdapter(String[] strings) {
        this.strContents = strings;
    }
    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    public int getItemsCount() {
        // Throws if the array is null.
        return strContents.length;
    }

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return strContents[index];
        }
        return null;
    }

    /**
     * Gets maximum item length.
     *
     * @return the maximum item length
     */
    public int getMaximumLength() {
        // Fixed at 5 whatever the item text length.
        return 5;
    }
}
