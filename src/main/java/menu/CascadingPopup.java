/*
 * show appends a MenuInfo and sets the menu's popup to this one; close removes the entries of one
 * menu, or of all, at once or by a main-looper post.
 */
package menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a menu and its submenus. A closed menu leaves the shown list after its exit animation, or
 * at once while closeImmediately is set.
 */
public final class CascadingPopup {
   public static final long EXIT_ANIMATION_MS = 200;
   public boolean closeImmediately;
   public final List<MenuInfo> shown = new ArrayList<>();
   private final Handler handler = new Handler(Looper.getMainLooper());

   public MenuInfo show(MenuModel menu) {
      menu.popup = this;
      MenuInfo info = new MenuInfo(menu);
      shown.add(info);
      return info;
   }

   public void close(MenuModel menu, boolean all) {
      // A copy, since the immediate branch removes from shown mid-loop.
      for (MenuInfo info : new ArrayList<>(shown)) {
         if (all || info.menu == menu) {
            if (closeImmediately) {
               shown.remove(info);
            } else {
               // Removes this MenuInfo by identity, so a later show of the same menu keeps its
               // newer entry.
               handler.postDelayed(() -> shown.remove(info), EXIT_ANIMATION_MS);
            }
         }
      }
   }
}
