package com.dortanex.infrastructure.jini.space.soa;

import net.jini.core.entry.Entry;

/**
 * Stand-in: the library holding this entry is not published. QueryService only names it.
 */
public class ServiceRequestEntry implements Entry {
}
