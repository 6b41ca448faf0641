package nc.uap.mde.editor.basic.composit;

/**
 * Each entry is followed by its meaning.
 */
public enum MenuGroup {
	Property, // 属性
	PropertyValue, // 属性值
	Parameter, // 方法参数
	Child, // 子组件
	Delete, // 删除属性
	MapEntry,//键值对
	MapEntryValue//键值
}
