/*
 * Holds one immutable group-buy home menu entry: a route key and its label, both fixed at
 * construction.
 */
package app.groupbuy.ui;

/** 团购首页的菜单项：route 为 groupbuy.featured / groupbuy.categories / groupbuy.all，label 为显示文字。 */
public final class GroupBuyHomeMenuItem {
    public final String route;
    public final String label;

    public GroupBuyHomeMenuItem(String route, String label) {
        this.route = route;
        this.label = label;
    }
}
