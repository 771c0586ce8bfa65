/*
 * Wraps a shown menu; with no equals override, removal from a list goes by identity.
 */
package menu;

/** One menu shown by a CascadingPopup. */
public final class MenuInfo {
   public final MenuModel menu;

   public MenuInfo(MenuModel menu) {
      this.menu = menu;
   }
}
