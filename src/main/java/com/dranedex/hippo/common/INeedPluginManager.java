/*
 * Implemented by objects that must be handed the plugin manager through a setter.
 */
package com.dranedex.hippo.common;

public interface INeedPluginManager 
{
	void setPluginManager(PluginManager manager);
}
