/*
 * A menu item, enabled until changed, that opens a submenu only when subMenu is non-null.
 */
package menu;

public final class MenuEntry {
   public boolean enabled = true;
   public final MenuModel subMenu;

   public MenuEntry(MenuModel subMenu) {
      this.subMenu = subMenu;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public boolean hasSubMenu() {
      return subMenu != null;
   }
}
