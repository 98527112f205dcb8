package app.ui;

/** 功能入口展示状态。 */
public enum FeatureState {
    /** enabled —— 正常展示。 */
    ENABLED,
    /** test_only —— 内测状态，入口仍展示。 */
    TEST_ONLY,
    /** hidden —— 隐藏入口。 */
    HIDDEN,
    /** removed —— 已移除，隐藏入口。 */
    REMOVED
}
