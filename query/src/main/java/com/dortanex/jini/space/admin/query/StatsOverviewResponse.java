/*
 * Holds the totals returned by the stats-overview endpoint, bound as a JAXB root element and also
 * Serializable. Counts start at zero and the per-type map starts empty, so a response with nothing
 * set still serializes.
 */
package com.dortanex.jini.space.admin.query;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class StatsOverviewResponse implements Serializable {

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public Map<String, Long> getCountPerType() {
        return countPerType;
    }

    public void setCountPerType(Map<String, Long> countPerType) {
        this.countPerType = countPerType;
    }

    public long getUnusableCount() {
        return unusableCount;
    }

    public void setUnusableCount(long unusableCount) {
        this.unusableCount = unusableCount;
    }

    private long totalCount = 0;
    private long unusableCount = 0;
    /**
     * The setter keeps the caller's map itself rather than a copy, so later changes to that map
     * show up here.
     */
    private Map<String, Long> countPerType = new HashMap<>();
}
