/*
 * One bottom-bar entry: label text plus a drawable resource id, where any id not above 0 means no
 * icon.
 */
package cn.velvinor.webview;

class MenuEntry {
    int icon;
    String text;
    final WebBottomMenu owner;

    MenuEntry(WebBottomMenu menu) {
        super();
        owner = menu;
    }
}
