package net.fenrezo.android.ui.widget.freerecyclerview;

/**
 * One row of a FreeRecyclerView table: the fixed first cell and the cells that scroll sideways.
 */
public class FreeRecyclerBean {
    public String id;
    public int type;
    public String name;
    public String[] array;
}
