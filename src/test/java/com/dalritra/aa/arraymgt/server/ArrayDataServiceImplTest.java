package com.dalritra.aa.arraymgt.server;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dalritra.aa.arraymgt.client.ArrayDataService;
import com.dalritra.aa.webserver.Main;
import com.dalritra.aa.webserver.TestPorts;
import com.dalritra.devicemgt.XmlDataHandler;
import com.dalritra.devicemgt.model.ArrayMetaData;

import stubs.array.ArrayModel;
import stubs.array.ArrayServer;
import zaltevo.versioned.symbol.SYMbolProcedures;

/**
 * The Array Manager's jobs through ArrayDataServiceImpl as the web container serves it: the container runs as the
 * README starts it, deploying target/arraymgt.war, and the tests send it GWT-RPC requests over HTTP. The arrays they
 * add are stand-in arrays, each on its own pair of loopback addresses.
 */
public class ArrayDataServiceImplTest {

	static final String ARRAYS = XmlDataHandler.ALL_PERSPECTIVE_FOLDER_MAGIC_ID;
	static final String STRING = "java.lang.String/2004016611";

	static File work;
	static File config;
	static int port;
	static Process container;
	static String strongName;
	static String arrayMetaDataType;
	static final List<ArrayServer> arrays = new ArrayList<>();

	@BeforeClass
	public static void start() throws Exception {
		File war = new File("target/arraymgt.war");
		try (ZipFile zip = new ZipFile(war)) {
			ZipEntry policy = zip.stream().filter(e -> e.getName().endsWith(".gwt.rpc")).findFirst().get();
			strongName = policy.getName().replaceAll(".*/|\\.gwt\\.rpc", "");
			Matcher m = Pattern.compile(Pattern.quote(ArrayMetaData.class.getName()) + "/\\d+")
					.matcher(new String(zip.getInputStream(policy).readAllBytes(), UTF_8));
			m.find();
			arrayMetaDataType = m.group();
		}
		work = Files.createTempDirectory("arraymgt").toFile();
		port = TestPorts.free();
		config = new File(work, "wsconfig.xml");
		Files.writeString(config.toPath(), "<config version=\"1\"><port>" + port + "</port><sslport>-1</sslport><workingdir>"
				+ work + "</workingdir><warfiles><warfile>" + war.getAbsolutePath() + "</warfile></warfiles></config>");
		for (int n : new int[] { 11, 21, 31, 51, 61 }) {
			InetAddress[] controllers = { InetAddress.getByName("127.0.0." + n), InetAddress.getByName("127.0.0." + (n + 1)) };
			arrays.add(new ArrayServer(new ArrayModel(ArrayModel.DEFAULT_PASSWORD, controllers), SYMbolProcedures.PORT, controllers));
		}
		startContainer();
	}

	static void startContainer() throws Exception {
		File log = new File(work, "out.log");
		log.delete();
		container = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"--add-opens", "java.base/java.lang=ALL-UNNAMED", "--add-opens", "java.base/java.util=ALL-UNNAMED",
				"-cp", System.getProperty("java.class.path"), Main.class.getName(), config.getPath())
				.redirectErrorStream(true).redirectOutput(log).start();
		for (int i = 0; i < 300 && !(log.exists() && Files.readString(log.toPath()).contains("Web Server Started")); i++) {
			Thread.sleep(100);
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		container.destroy();
		container.waitFor();
	}

	@AfterClass
	public static void stopArrays() throws Exception {
		for (ArrayServer a : arrays) {
			a.close();
		}
	}

	private static String post(List<String> strings, CharSequence payload) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/arraymgt/arraymgt/arraydataservice")
				.openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "text/x-gwt-rpc; charset=utf-8");
		con.setRequestProperty("X-GWT-Permutation", strongName);
		con.getOutputStream().write(("7|0|" + strings.size() + "|" + String.join("|", strings) + "|" + payload).getBytes(UTF_8));
		return new String(con.getInputStream().readAllBytes(), UTF_8);
	}

	private static List<String> header(String method) {
		return new ArrayList<>(List.of("http://127.0.0.1:" + port + "/arraymgt/arraymgt/", strongName,
				ArrayDataService.class.getName(), method, STRING));
	}

	/** A call of a service method whose parameters are all strings. */
	private static String rpc(String method, String... args) throws Exception {
		List<String> strings = header(method);
		StringBuilder payload = new StringBuilder("1|2|3|4|" + args.length + "|" + "5|".repeat(args.length));
		for (String a : args) {
			strings.add(a);
			payload.append(strings.size()).append('|');
		}
		return post(strings, payload);
	}

	/** addDevice with an ArrayMetaData holding a parent folder and addresses, the fields in GWT-RPC order (by name). */
	private static String addDevice(String folderId, String... urls) throws Exception {
		List<String> strings = header("addDevice");
		strings.addAll(List.of(arrayMetaDataType, "java.util.HashMap/1797211028", "java.util.ArrayList/4159755760", folderId));
		StringBuilder payload = new StringBuilder("1|2|3|4|1|6|6|");
		Field[] fields = Arrays.stream(ArrayMetaData.class.getDeclaredFields())
				.filter(f -> (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0)
				.sorted(Comparator.comparing(Field::getName)).toArray(Field[]::new);
		for (Field f : fields) {
			if (f.getName().equals("parentFolderId")) {
				payload.append("9|");
			} else if (f.getType() == Map.class) {
				payload.append("7|0|");
			} else if (f.getType() == List.class) {
				payload.append("8|" + urls.length + "|");
				for (String url : urls) {
					strings.add(url);
					payload.append("5|" + strings.size() + "|");
				}
			} else {
				payload.append("0|");
			}
		}
		return post(strings, payload);
	}

	private static String ok(String response) {
		assertTrue(response, response.startsWith("//OK"));
		return response;
	}

	/** Adds a folder and returns its id, as the container keeps it in arraydata.xml. */
	private static String addFolder(String parentId, String name) throws Exception {
		ok(rpc("addFolder", parentId, name));
		Matcher m = Pattern.compile("<folder id=\"([^\"]+)\" name=\"" + name + "\"")
				.matcher(Files.readString(new File(work, "arraydata.xml").toPath()));
		assertTrue(name, m.find());
		return m.group(1);
	}

	@Test
	public void hostPageAndCompiledModuleAreServed() throws Exception {
		assertTrue(new String(new URL("http://127.0.0.1:" + port + "/arraymgt/ArrayMgt.html").openStream().readAllBytes(), UTF_8)
				.contains("arraymgt/arraymgt.nocache.js"));
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/arraymgt/arraymgt/arraymgt.nocache.js")
				.openConnection();
		assertEquals(200, con.getResponseCode());
		assertTrue(new String(con.getInputStream().readAllBytes(), UTF_8).contains("arraymgt"));
	}

	@Test
	public void browseRootFoldersAndArrays() throws Exception {
		assertTrue(ok(rpc("getChildData", "__empty__")).contains("\"__root__\",\"Storage Configuration\""));
		assertTrue(ok(rpc("getChildData", "__root__")).contains("\"" + ARRAYS + "\",\"Storage Arrays\""));
		String lab = addFolder(ARRAYS, "Browse lab");
		addFolder(lab, "Browse rack");
		ok(addDevice(lab, "127.0.0.11", "127.0.0.12"));
		String children = ok(rpc("getChildData", lab));
		assertTrue(children, children.contains("\"Browse rack\"") && children.contains("\"127.0.0.11\",\"127.0.0.12\""));
		String folders = ok(rpc("getChildFolders", lab));
		assertTrue(folders, folders.contains("\"Browse rack\"") && !folders.contains("127.0.0.11"));
	}

	@Test
	public void addFolderIsListed() throws Exception {
		addFolder(ARRAYS, "Added");
		assertTrue(ok(rpc("getChildData", ARRAYS)).contains("\"Added\""));
	}

	@Test
	public void duplicateFolderIsRefused() throws Exception {
		String response = rpc("addFolder", ARRAYS, "storage arrays");
		assertTrue(response, response.startsWith("//EX") && response.contains("DuplicateFolderException")
				&& response.contains("DuplicateFolder: FolderName\\u003Dstorage arrays"));
	}

	@Test
	public void editFolder() throws Exception {
		String id = addFolder(ARRAYS, "Edit before");
		ok(rpc("editFolder", id, "Edit after"));
		String children = ok(rpc("getChildData", ARRAYS));
		assertTrue(children, children.contains("\"Edit after\"") && !children.contains("\"Edit before\""));
	}

	@Test
	public void moveFolderAndArray() throws Exception {
		String target = addFolder(ARRAYS, "Move target");
		String moved = addFolder(ARRAYS, "Move folder");
		ok(addDevice(ARRAYS, "127.0.0.21", "127.0.0.22"));
		String arrayId = Pattern.compile("<array id=\"([^\"]+)\">\\s*<url>127.0.0.21<")
				.matcher(Files.readString(new File(work, "arraydata.xml").toPath())).results().findFirst().get().group(1);
		ok(rpc("move", moved, target));
		ok(rpc("move", arrayId, target));
		String children = ok(rpc("getChildData", target));
		assertTrue(children, children.contains("\"Move folder\"") && children.contains("\"127.0.0.21\""));
		String top = ok(rpc("getChildData", ARRAYS));
		assertFalse(top, top.contains("\"Move folder\"") || top.contains("\"127.0.0.21\""));
	}

	@Test
	public void removeFolderWithItsFoldersAndArrays() throws Exception {
		String parent = addFolder(ARRAYS, "Remove parent");
		String child = addFolder(parent, "Remove child");
		ok(addDevice(child, "127.0.0.31", "127.0.0.32"));
		ok(rpc("removeFolder", parent));
		String folders = ok(rpc("getAllFolders"));
		assertFalse(folders, folders.contains("\"Remove parent\"") || folders.contains("\"Remove child\""));
		assertFalse(ok(rpc("getAllDevices")).contains("\"127.0.0.31\""));
	}

	@Test
	public void addArrayWhereNothingListensIsRefused() throws Exception {
		String response = addDevice(ARRAYS, "127.0.0.41", "127.0.0.42");
		assertTrue(response, response.startsWith("//EX") && response.contains("FailedToConnectToIps: IP1\\u003D127.0.0.41, IP2\\u003D127.0.0.42"));
		assertFalse(ok(rpc("getAllDevices")).contains("\"127.0.0.41\""));
	}

	@Test
	public void addSameArrayTwiceIsRefused() throws Exception {
		ok(addDevice(ARRAYS, "127.0.0.61", "127.0.0.62"));
		String response = addDevice(ARRAYS, "127.0.0.61", "127.0.0.62");
		assertTrue(response, response.startsWith("//EX") && response.contains("DuplicateIpAddr: IP1\\u003D127.0.0.61"));
		String devices = ok(rpc("getAllDevices"));
		assertEquals(devices, devices.indexOf("\"127.0.0.61\""), devices.lastIndexOf("\"127.0.0.61\""));
	}

	@Test
	public void editArrayPasswordAndRemoveArray() throws Exception {
		ok(addDevice(ARRAYS, "127.0.0.51", "127.0.0.52"));
		File data = new File(work, "arraydata.xml");
		String arrayId = Pattern.compile("<array id=\"([^\"]+)\">\\s*<url>127.0.0.51<").matcher(Files.readString(data.toPath()))
				.results().findFirst().get().group(1);
		ok(rpc("changeDevicePassword", arrayId, "secret"));
		Matcher pw = Pattern.compile("<array id=\"" + arrayId + "\">.*?<password[^>]*>([^<]+)<", Pattern.DOTALL)
				.matcher(Files.readString(data.toPath()));
		assertTrue(pw.find());
		assertFalse("the password is kept encrypted", pw.group(1).contains("secret"));

		ok(rpc("removeDevice", arrayId));
		assertFalse(ok(rpc("getAllDevices")).contains("\"127.0.0.51\""));
		assertFalse(Files.readString(data.toPath()).contains(arrayId));
	}

	@Test
	public void stateIsKeptAcrossRestart() throws Exception {
		addFolder(ARRAYS, "Kept");
		stop();
		startContainer();
		assertTrue(ok(rpc("getChildData", ARRAYS)).contains("\"Kept\""));
	}
}
