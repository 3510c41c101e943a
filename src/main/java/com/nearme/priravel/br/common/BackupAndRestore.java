package com.nearme.priravel.br.common;

/**
 * 所有的备份和恢复模块的公共接口
 *
 */
public interface BackupAndRestore {

	/**
	 * 执行相关的任务
	 */
	public void doTask();

}
