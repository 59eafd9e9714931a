package com.dortanex.jini.space.admin.query.impl;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.dortanex.jini.space.admin.query.StatsOverviewResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;

import net.jini.core.lease.Lease;
import net.jini.lookup.entry.Comment;
import net.jini.lookup.entry.Name;
import net.jini.space.JavaSpace05;
import net.jini.space.MatchSet;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.junit.Test;

import stubs.space.FileSpace;

public class QueryServiceTest {

	@Test(timeout = 5000)
	public void answersNotFoundWithoutSpaceAndErrorWhenReadsFail() {
		QueryService service = new QueryService();
		assertEquals(404, assertThrows(WebApplicationException.class,
				service::getStatsOverview).getResponse().getStatus());
		// A space whose reads all fail, as when the connection is lost.
		service.setSpace((JavaSpace05) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { JavaSpace05.class, MatchSet.class }, (proxy, method, args) -> {
					if (method.getName().equals("next")) {
						throw new RemoteException();
					}
					return method.getName().equals("contents") ? proxy : null;
				}));
		assertEquals(500, assertThrows(WebApplicationException.class,
				service::getStatsOverview).getResponse().getStatus());
	}

	@Test
	public void countsEntriesOverHttpAndFailsWithoutSpace() throws Exception {
		File folder = Files.createTempDirectory("space").toFile();
		JavaSpace05 space = FileSpace.open(folder);
		space.write(new Name("a"), null, Lease.FOREVER);
		space.write(new Name("b"), null, Lease.FOREVER);
		space.write(new Comment("c"), null, Lease.FOREVER);
		Files.writeString(new File(folder, "not-an-entry").toPath(), "text");
		// An entry whose class this JVM cannot load.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(new Comment("d"));
		}
		Files.writeString(new File(folder, "unloadable").toPath(),
				bytes.toString(ISO_8859_1).replace("Comment", "Missing"), ISO_8859_1);
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("space.dir", folder.getPath());
		System.setProperty("base.uri", "http://localhost:" + port + "/");
		Main.main(new String[0]);

		WebTarget target = ClientBuilder.newClient().register(JacksonFeature.class)
				.target("http://localhost:" + port + "/resources/stats-overview");
		StatsOverviewResponse response = target.request().get(StatsOverviewResponse.class);
		assertEquals(5, response.getTotalCount());
		assertEquals(2, response.getUnusableCount());
		assertEquals(Map.of(Name.class.getName(), 2L, Comment.class.getName(), 1L), response.getCountPerType());

		folder.renameTo(new File(folder + "-gone"));
		assertEquals(500, target.request().get().getStatus());
	}
}
