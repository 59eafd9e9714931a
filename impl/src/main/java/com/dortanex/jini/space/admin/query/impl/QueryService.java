package com.dortanex.jini.space.admin.query.impl;

import com.dortanex.infrastructure.jini.space.soa.ServiceRequestEntry;
import com.dortanex.jini.space.admin.query.Query;
import com.dortanex.jini.space.admin.query.StatsOverviewResponse;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collections;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import net.jini.core.entry.Entry;
import net.jini.core.entry.UnusableEntryException;
import net.jini.core.lease.Lease;
import net.jini.space.JavaSpace05;
import net.jini.space.MatchSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryService implements Query {

	@Override
	public StatsOverviewResponse getStatsOverview() throws RemoteException {

		// Until setSpace has supplied a space, callers get 404.
		if(space == null) {
			throw new WebApplicationException(Response.Status.NOT_FOUND);
		}

		try {

			StatsOverviewResponse response = new StatsOverviewResponse(); 
			// A single null template matches every entry in the space; a null transaction, the
			// longest lease and no cap on the count are requested.
			MatchSet allEntries = space.contents(Collections.singleton(null),null,Long.MAX_VALUE, Long.MAX_VALUE);
			
			
			Lease lease = allEntries.getLease();
			
			Entry e = null;	
			do {

				// The match set's lease is renewed for ten more seconds whenever under five
				// seconds remain, so a long scan does not lose the set mid-iteration.
				if(lease!=null && lease.getExpiration() - System.currentTimeMillis() < 5*1000) {
					lease.renew(10000L);
				}

				try {

					e = allEntries.next();
					if ( e != null ) { // null once the match set is exhausted
						log(e);
						response.setTotalCount(response.getTotalCount()+1);

						Long existingCount = response.getCountPerType().get(e.getClass().getName());
						// The first entry of a class starts its count at 1.
						response.getCountPerType().put(e.getClass().getName(), (existingCount!=null ? ++existingCount:1));
						logger.info("Count for "+e.getClass().getName()+" = "+response.getCountPerType().get(e.getClass().getName()));
					}

				} catch (UnusableEntryException ue) {
					logger.warn("Unusable entry: (partial is "+ue.partialEntry+"), nested exception(s): "+render(ue.nestedExceptions));
					response.setTotalCount(response.getTotalCount()+1);
					response.setUnusableCount(response.getUnusableCount()+1);
					// A non-null placeholder keeps the do-while loop running after an unreadable
					// entry; only a null from next() ends the loop.
					e=new Entry(){};
				} catch (Exception ex) {
					logger.warn("Failed to read entry: "+ex.toString(), ex);
					// Any other failure, such as a lost connection, is not one entry's: it ends
					// the scan, and callers get 500.
					throw ex;
				}

			} while ( e != null ); 
			if(lease!=null) {
				lease.cancel();
			}
			
			return response;

		} catch (Exception e) {
			logger.error("Failed to read entries", e);
			throw new WebApplicationException(e,Response.Status.INTERNAL_SERVER_ERROR);
		} 

	}

	private String render(Throwable[] nestedExceptions) {
		// A null array renders as "(nothing)".
		return nestedExceptions != null ? Arrays.asList(nestedExceptions).toString():"(nothing)";
	}

	private void log(Entry e) {
		try {
			logger.debug("ENTRY: "+e);
			if(ServiceRequestEntry.class.isAssignableFrom(e.getClass())) {
				logger.debug("ENTRY yoyoyo ");
			}
		} catch (Exception p) {
			logger.debug("PROBLEM LOGGING", p);
		}
	}

	public void setSpace(JavaSpace05 space) {
		this.space = space;
		logger.debug("Received reference to space: "+space);
	}

	private JavaSpace05 space;

	private Logger logger = LoggerFactory.getLogger(QueryService.class);
}
