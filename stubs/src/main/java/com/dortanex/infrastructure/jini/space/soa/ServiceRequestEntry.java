package com.dortanex.infrastructure.jini.space.soa;

import net.jini.core.entry.Entry;

/**
 * Stand-in: the maker's service infrastructure library that holds this entry is not published.
 * QueryService only names the class, so it has no members.
 */
public class ServiceRequestEntry implements Entry {
}
