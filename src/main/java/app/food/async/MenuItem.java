package app.food.async;

/** 外卖首页的一个菜单入口：key 为本地路由（recommend / category / shops / favorites），label 为显示文字。 */
public final class MenuItem {
    public final String key;
    public final String label;

    public MenuItem(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
