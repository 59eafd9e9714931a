/*
 * Declares a JAX-RS GET endpoint at resources/stats-overview that returns a statistics overview as
 * JSON.
 */
package com.dortanex.jini.space.admin.query;

import java.rmi.RemoteException;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("resources")
@Produces(MediaType.APPLICATION_JSON)
public interface Query {
    @GET
    @Path("stats-overview")
    StatsOverviewResponse getStatsOverview() throws RemoteException;
}
