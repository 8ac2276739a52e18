/*
 * Pairs a type label with an ATDM strategy and copies the pair by cloning the strategy.
 */
package Toolbox.Facility.KAI.Event;

import coreEngine.atdm.DataStruct.ATDMStrategy;

public class ATDMStratWrapper
{
	public final String type;
	public final ATDMStrategy strategy;
	
	
	public ATDMStratWrapper(String type, ATDMStrategy strategy) {
		this.type = type;
		this.strategy = strategy;
	}//constructor
	
	
	public ATDMStratWrapper getDeepCopy() {
		
		try {
			return new ATDMStratWrapper(type, strategy.clone());
		} catch (CloneNotSupportedException e) {
			
			// A strategy that refuses cloning makes the copy null instead of throwing.
			return null;
		}
	}
	
	
}//class: ATDMStratWrapper
