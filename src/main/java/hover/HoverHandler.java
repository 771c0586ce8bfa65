/*
 * Only holds the CascadingPopup whose menus a hover acts on.
 */
package hover;

import menu.CascadingPopup;

public final class HoverHandler {
   public final CascadingPopup popup;

   public HoverHandler(CascadingPopup popup) {
      this.popup = popup;
   }
}
