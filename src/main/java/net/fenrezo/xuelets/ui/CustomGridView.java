/*
 * Gives GridView a getColumnWidth that also works before Jelly Bean. On API 16 and later it defers
 * to the framework method; on older releases it reads GridView's private mColumnWidth field by
 * reflection.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

import java.lang.reflect.Field;

public class CustomGridView extends GridView {

  public CustomGridView(Context context) {
    super(context);
  }

  public CustomGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @SuppressLint("NewApi") @Override public int getColumnWidth() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      return super.getColumnWidth();
    }
    try {
      // A missing field or blocked access is rethrown unchecked, so callers on old releases see a
      // RuntimeException instead of a fallback width.
      Field mColumnWidth = GridView.class.getDeclaredField("mColumnWidth");

      mColumnWidth.setAccessible(true);
      int columnWidth = ((Integer) mColumnWidth.get(this)).intValue();
      // Restores the accessible flag on this Field object after the read.
      mColumnWidth.setAccessible(false);
      return columnWidth;
    } catch (NoSuchFieldException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }
}
