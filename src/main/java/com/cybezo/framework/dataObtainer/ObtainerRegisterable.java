package com.cybezo.framework.dataObtainer;

/**
 * 汇总很多结果并确定最后显示结果
 */
public interface ObtainerRegisterable {
	/**
	 * 将最终结果返回
	 * 
	 * @param firstDataResult
	 *            第一个数据是否加载有结果
	 * @param secondDataResult
	 *            第二个数据是否加载有结果
	 */
	public void onResult(boolean firstDataResult, boolean secondDataResult);
}
