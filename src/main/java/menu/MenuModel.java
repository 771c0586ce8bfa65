/*
 * A menu that closes and opens submenus only through the popup that CascadingPopup.show assigns.
 */
package menu;

public final class MenuModel {
   /** The popup showing this menu. */
   public CascadingPopup popup;

   /** Closes this menu, or with all every menu its popup shows. */
   public void close(boolean all) {
      // popup is null until the menu is shown, so closing first throws NullPointerException.
      popup.close(this, all);
   }

   /** Shows the item's submenu in this menu's popup, and says whether it did. */
   public boolean performItemAction(MenuEntry item, Object presenter, int flags) {
      if (!item.hasSubMenu()) {
         return false;
      }
      popup.show(item.subMenu);
      return true;
   }
}
