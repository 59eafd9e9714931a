package com.dortanex.jini.space.admin.query.impl;

import java.io.File;
import java.net.URI;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

import stubs.space.FileSpace;

/**
 * Publishes a QueryService over the space in the folder "space.dir" at "base.uri".
 */
public class Main {

	public static void main(String[] args) {
		QueryService service = new QueryService();
		service.setSpace(FileSpace.open(new File(System.getProperty("space.dir", "space"))));
		JdkHttpServerFactory.createHttpServer(URI.create(System.getProperty("base.uri", "http://localhost:8080/")),
				new ResourceConfig().register(service).register(JacksonFeature.class));
	}
}
