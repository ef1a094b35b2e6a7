/*
 * Declares name-based access to a match's groups and their positions, plus all groups by name or
 * in order.
 */
package com.sytevel.selfscan.helpers.namedmatcher;

import java.util.List;
import java.util.Map;

public interface NamedMatchResult
{
	int		end(String name);
	String	group(String name);
	Map<String, String>	namedGroups();
	List<String> orderedGroups();
	int		start(String name);
}
