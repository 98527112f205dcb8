package holder;

/** 只持有一个值的容器的标记类型。 */
public interface Holder {
}
