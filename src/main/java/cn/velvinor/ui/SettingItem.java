/*
 * Holds one row of the shelf settings popup: its label, the action code the click listener
 * switches on, and an icon resource id.
 */
package cn.velvinor.ui;

class SettingItem {
   final ShelfSettingPopup owner;
   public String name;
   public int actionType;
   public int drawable;

   SettingItem(ShelfSettingPopup popup) {
      this.owner = popup;
      this.name = "";
      this.actionType = -1;
      this.drawable = 0;
   }

   public String toString() {
      return "name=" + this.name + " actionType=" + this.actionType + " drawable=" + this.drawable;
   }
}
