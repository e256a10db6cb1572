package com.evvidor.flink.api.obj.wrappers;

/**
 * Start rules for one level; each implementation reads them from parameters or fixes them.
 */
public interface IStartParametersWrapper {
	
	/*
	 * Jestli je povoleno mít rozjetou více než jednu práci na dané úrovni. 
	 */
	public boolean getAllowSeveralStarted();
	
	/*
	 * Jestli je povolené nakládat seznam mimo pořadí.
	 */
	public boolean getAllowOutOfOrderStart();


}
