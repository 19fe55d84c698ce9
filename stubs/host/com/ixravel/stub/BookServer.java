package com.ixravel.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stub of the servers the app calls (book list, book zips, icons, version answer and apk), served
 * from a data folder on 127.0.0.1. It answers as the JVM's HTTP proxy, so every http:// URL of the
 * app reaches it unchanged and is answered by its path:
 * /api/app/tape/bookList?vdir=.../TAG  groups/TAG.json
 * /books/ID.zip                        the folder books/ID, zipped on request
 * any other path                       the file at that path under the data folder
 * Anything else is a 404.
 */
public class BookServer {
	public static final File DATA = new File("stubs/data");
	private final File root;
	private HttpServer server;

	public BookServer(File root) {
		this.root = root;
	}

	/** Starts on a free port and makes it this JVM's HTTP proxy; returns the port. */
	public int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		byte[] body = null;
		if (path.equals("/api/app/tape/bookList")) {
			String query = String.valueOf(uri.getQuery());
			body = read(new File(root, "groups/" + query.substring(query.lastIndexOf('/') + 1) + ".json"));
		} else if (path.startsWith("/books/") && path.endsWith(".zip")) {
			File book = new File(root, path.substring(1, path.length() - 4));
			body = book.isDirectory() ? zip(book.toPath()) : null;
		} else {
			body = read(new File(root, path));
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private static byte[] read(File file) throws IOException {
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	private static byte[] zip(Path dir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(dir)) {
			List<Path> paths = walk.filter(p -> !p.equals(dir)).sorted().toList();
			for (Path p : paths) {
				String name = dir.relativize(p).toString().replace(File.separatorChar, '/');
				boolean folder = Files.isDirectory(p);
				zip.putNextEntry(new ZipEntry(folder ? name + "/" : name));
				if (!folder) {
					zip.write(Files.readAllBytes(p));
				}
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}
}
