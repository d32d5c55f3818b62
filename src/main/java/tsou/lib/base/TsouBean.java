/*
 * Serializable base for the data beans, with a fixed serialVersionUID.
 */
package tsou.lib.base;

import java.io.Serializable;

/**
 * 所有数据 bean 的基类
 */
public class TsouBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
