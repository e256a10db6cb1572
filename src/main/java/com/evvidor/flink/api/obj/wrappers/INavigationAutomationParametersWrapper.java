package com.evvidor.flink.api.obj.wrappers;

/**
 * Each level (trips, stops, order lists) answers these from its own parameter flag.
 */
public interface INavigationAutomationParametersWrapper {
	/*
	 * Jestli používame automatickou navigaci.
	 */
	boolean getUseNavigationAutomation();
	
	/*
	 * Zda reagujeme na addToStop i když spadnem o 1 úroveň níže. K tomu máme listy, úkoly a objednávky.
	 */
	boolean getStopAllwaysAtThisLevel();
}
