package com.evvidor.flink.api.obj.wrappers;

/**
 * Each getter builds on getAllowSelect, so turning that off also turns off the auto-select getters
 * here.
 */
public interface IOrderAutomationParametersWrapper {
	
	/*
	 * Jestli je povolen výběr z objednávek. false = automaticky samozřejmě nikdy.
	 */
	boolean getAllowSelect();
	
	/*
	 * Zda možnost výběru je povolena i pokud máme skok přes 1 úroveň. true znamená že i objednáky nabídneme, ale je možný nesoulad.
	 */
	boolean getAllowSelectIfSameParent();
	
	/*
	 * Zda je povolen automatický výběr ze nabídky a automatický výběr objednávky. Jestliže by jich bylo víc a nic nesedlo.
	 */
	boolean getAllowAutoSelectBetweenMultiple();
	
	/*
	 * Dtto, ale i tehdy, když vyskocíme o 1 úroveň níže.
	 */
	boolean getAllowAutoSelectBetweenMultipleIfSameParent();

}
