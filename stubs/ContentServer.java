// Stand-in for the app's content server, which can't be had: a small real server that serves a
// folder of photos. Each subfolder is a category named after it, its image files its images;
// "recent" lists the newest images of all. Run: java stubs/ContentServer.java <photos folder> <port>
// GET /img/<category>/<file> gives the file; any other path gives the JSON that the app reads.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ContentServer
{
	static final int RECENT_SIZE = 20;
	static File root;

	public static void main(String[] args) throws IOException
	{
		root = new File(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
		server.createContext("/", ContentServer::handle);
		server.start();
		System.out.println("Serving " + root.getAbsolutePath() + " on port " + args[1]);
	}

	static void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		if (path.startsWith("/img/"))
		{
			File file = new File(root, path.substring(5));
			if (!file.isFile())
			{
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			body = Files.readAllBytes(file.toPath());
		}
		else
		{
			body = json("http://" + exchange.getRequestHeaders().getFirst("Host") + "/img/").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	static String json(String base)
	{
		StringBuilder categories = new StringBuilder();
		List<File> all = new ArrayList<>();
		File[] folders = root.listFiles(File::isDirectory);
		Arrays.sort(folders);
		for (File folder : folders)
		{
			File[] images = folder.listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png|gif|webp)"));
			Arrays.sort(images);
			all.addAll(Arrays.asList(images));
			categories.append(categories.length() == 0 ? "" : ",").append("{\"name\":").append(quote(folder.getName())).append(",\"images\":").append(urls(base, Arrays.asList(images))).append('}');
		}
		all.sort(Comparator.comparingLong(File::lastModified).reversed());
		return "{\"recent\":" + urls(base, all.subList(0, Math.min(RECENT_SIZE, all.size()))) + ",\"categories\":[" + categories + "]}";
	}

	static String urls(String base, List<File> images)
	{
		List<String> urls = new ArrayList<>();
		for (File image : images)
		{
			urls.add(quote(base + encode(image.getParentFile().getName()) + "/" + encode(image.getName())));
		}
		return "[" + String.join(",", urls) + "]";
	}

	static String encode(String name)
	{
		return URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
	}

	static String quote(String text)
	{
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
