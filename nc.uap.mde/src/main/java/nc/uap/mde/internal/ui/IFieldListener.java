package nc.uap.mde.internal.ui;

/**
 * 字段变化监听器.
 *
 */
public interface IFieldListener {
    /**
     * 某一个字段发生了变化.
     * 
     * @param field
     */
    void fieldChanged(Field field);
}
