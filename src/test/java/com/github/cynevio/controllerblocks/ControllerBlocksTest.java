/*
 * Drives the plug-in end to end by feeding console scripts to Server.main in the same JVM and
 * checking what it prints and the YAML files it leaves in a temporary folder. The scripts build on
 * each other: SETUP lays out blocks, REGISTERED adds the last wire and has a player register the
 * controller, and EDITING powers it and puts a player in edit mode. Each run starts a fresh server
 * on the same folder, so only what the plug-in wrote to plugins/ControllerBlocks carries over
 * between runs in one test. Player replies print as "name <- message", while console replies and
 * look results print bare.
 */
package com.github.cynevio.controllerblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each job of the plug-in, driven through the stand-in server as its console is. */
public class ControllerBlocksTest {
	/**
	 * An iron block at 0 64 0 with a torch above it and seven of the eight wires around it at y
	 * 64; the wire at -1 64 -1 is left for REGISTERED, so hitting with SETUP alone registers
	 * nothing.
	 */
	static final String SETUP = "set 0 64 0 IRON_BLOCK\nset 0 65 0 REDSTONE_TORCH_ON\nset 1 64 0 REDSTONE_WIRE\nset -1 64 0 REDSTONE_WIRE\n"
			+ "set 0 64 1 REDSTONE_WIRE\nset 0 64 -1 REDSTONE_WIRE\nset 1 64 1 REDSTONE_WIRE\nset -1 64 1 REDSTONE_WIRE\nset 1 64 -1 REDSTONE_WIRE\n";
	/**
	 * The survival hit becomes a BlockDamageEvent on the iron block by a player holding the make
	 * permission, which registers the now complete layout.
	 */
	static final String REGISTERED = SETUP + "set -1 64 -1 REDSTONE_WIRE\njoin maker survival controllerblocksplus.make\nmaker hit 0 64 0\n";
	/**
	 * The redstone block under the controller powers it through one of its six faces, so ann's hit
	 * while holding STONE starts editing with stone.
	 */
	static final String EDITING = REGISTERED + "set 0 63 0 REDSTONE_BLOCK\njoin ann survival controllerblocksplus.edit\nann hold STONE\nann hit 0 64 0\n";

	/**
	 * A new folder for each test but the same one for every run call inside it, which is how a
	 * later run sees the files an earlier one wrote.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Runs the server on the console lines and gives what it printed. */
	String run(String lines) throws ReflectiveOperationException {
		// The real streams are kept so the finally block can put them back.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8)));
		System.setOut(new PrintStream(printed, true));
		try {
			// main reads console lines until the byte stream ends, so the whole script runs before
			// this returns; the folder given becomes the server folder holding plugins.
			Server.main(new String[] { folder.getRoot().getPath() });
		} finally {
			// Restored even when main throws, so a failed run cannot leave later tests with a
			// spent input or a captured output.
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString();
	}

	File data(String name) {
		return new File(folder.getRoot(), "plugins/ControllerBlocks/" + name);
	}

	String read(String name) throws IOException {
		return new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void enableSavesTheFilesAndReadsTheControllerId() throws Exception {
		// An empty script just enables and disables the plug-in, which is enough to write its
		// files.
		run("");
		assertTrue(data("Players.yml").exists());
		assertTrue(data("Blocks.yml").exists());
		// The default controller id 42 is the legacy id of IRON_BLOCK, the block SETUP uses.
		assertEquals("id: 42", read("Config.yml").trim());
		// 41 is GOLD_BLOCK's id, so the gold layout below registers only if the id is read from
		// this file at enable.
		Files.write(data("Config.yml").toPath(), "id: 41\n".getBytes());
		String out = run(REGISTERED.replace("IRON_BLOCK", "GOLD_BLOCK"));
		assertTrue(out.contains("maker <- [CB] Control Block Registered!"));
	}

	@Test
	public void cbpListsTheCommandsOnlyWithThePermission() throws Exception {
		String out = run("join op survival controllerblocksplus.command\njoin guest survival\nop /cbp\nguest /cbp\n");
		assertEquals("op <- -Controller Blocks Plus Commands-\nop <- /cbp - lists the controller block plus commands\n"
				+ "op <- /cbp block [ID] - Sets the block id controller blocks must be to work\nop <- /cbp reload - Reloads the configuration file\n"
				+ "guest <- /cbp [block ID|reload]\n", out);
	}

	@Test
	public void cbpBlockSetsTheControllerId() throws Exception {
		// guest lacks the permission and gets the usage line; the console holds every permission,
		// and its two malformed block lines together add just one bare usage line before the
		// update message.
		String out = run("join guest survival\nguest /cbp block 41\nconsole /cbp block\nconsole /cbp block abc\nconsole /cbp block 41\n"
				+ REGISTERED.replace("IRON_BLOCK", "GOLD_BLOCK"));
		assertTrue(out.startsWith("guest <- /cbp [block ID|reload]\n/cbp [block ID|reload]\n[CB] Updated Block ID in Config.yml\n"));
		assertTrue(out.contains("maker <- [CB] Control Block Registered!"));
		assertEquals("id: 41", read("Config.yml").trim());
	}

	@Test
	public void cbpReloadReadsConfigBackWithThePermission() throws Exception {
		run("");
		Files.write(data("Config.yml").toPath(), "id: 41\n".getBytes());
		// guest's reload is refused with the usage line; op's reload reads the 41 written after
		// the first run, so op's hit then registers the gold layout.
		String out = run("join op survival controllerblocksplus.reload controllerblocksplus.make\njoin guest survival\n"
				+ "guest /cbp reload\nop /cbp reload\n" + REGISTERED.replace("IRON_BLOCK", "GOLD_BLOCK").replace("maker hit", "op hit"));
		assertTrue(out.startsWith("guest <- /cbp [block ID|reload]\nop <- [CB] Reloaded Config.yml\nop <- [CB] Control Block Registered!"));
	}

	@Test
	public void hittingTheWholeSetupRegistersIt() throws Exception {
		// With the wire at -1 64 -1 missing, the hit prints nothing.
		assertEquals("", run(SETUP + "join maker survival controllerblocksplus.make\nmaker hit 0 64 0\n"));
		String out = run(REGISTERED + "look 0 65 0\nlook -1 64 -1\nlook 0 64 0\n");
		// Registering turns the torch and the wires to AIR and keeps the controller block.
		assertEquals("maker <- [CB] Control Block Registered!\nAIR\nAIR\nIRON_BLOCK\n", out);
		// Blocks.yml keys a controller by its coordinates, here x0y64z0.
		assertTrue(read("Blocks.yml").contains("x0y64z0"));
	}

	@Test
	public void aCreativeBreakRegistersTheSetupAndKeepsTheBlock() throws Exception {
		// In creative a hit falls through to a break; the expected IRON_BLOCK shows the break was
		// cancelled, since the block becomes AIR only for an uncancelled break.
		String out = run(REGISTERED.replace("survival", "creative").replace("hit", "break") + "look 0 64 0\n");
		assertEquals("maker <- [CB] Control Block Registered!\nIRON_BLOCK\n", out);
	}

	@Test
	public void theEditorStartsAndStopsEditingAPoweredBlock() throws Exception {
		String out = run(REGISTERED + "join ann survival controllerblocksplus.edit\njoin bob survival controllerblocksplus.edit\n"
				+ "ann hold STONE\nann hit 0 64 0\nset 0 63 0 REDSTONE_BLOCK\nann hit 0 64 0\nbob hold STONE\nbob hit 0 64 0\n"
				+ "ann hit 0 64 0\nbob hold AIR\nbob hit 0 64 0\n");
		// ann's first hit comes before the power is set, hence the redstone message; her second
		// hit starts editing; bob is refused while she edits; her third hit stops it; bob's
		// empty-handed hit gets the registered reply, not editing.
		assertEquals("maker <- [CB] Control Block Registered!\nann <- [CB] Control Block must be powered by a redstone current!\n"
				+ "ann <- [CB] You are now editing Control Block with stone!\nbob <- [CB] That Control Block is being edited by someone else!\n"
				+ "ann <- [CB] You are no longer editing Control Block!\nbob <- [CB] Control Block already registered!\n", out);
	}

	@Test
	public void placedBlocksAreRecordedAndBreakingOneForgetsIt() throws Exception {
		// Blocks placed while ann edits are recorded; breaking one of them drops it from
		// Blocks.yml.
		run(EDITING + "ann place 3 64 3\nann place 4 64 4\nann break 4 64 4\n");
		String blocks = read("Blocks.yml");
		assertTrue(blocks.contains("x3y64z3"));
		assertFalse(blocks.contains("x4y64z4"));
	}

	@Test
	public void powerPlacesAndClearsTheRecordedBlocks() throws Exception {
		// Setting AIR under the controller sends it a physics event while unpowered, which clears
		// the recorded stone and ends ann's editing; restoring power puts the stone back.
		String out = run(EDITING + "ann place 3 64 3\nset 0 63 0 AIR\nlook 3 64 3\nset 0 63 0 REDSTONE_BLOCK\nlook 3 64 3\n");
		assertTrue(out.endsWith("ann <- [CB] Current removed, You are no longer editing the Control Block!\nAIR\nSTONE\n"));
	}

	@Test
	public void aPlayerWhoQuitsNoLongerEdits() throws Exception {
		// Once ann quits, bob can take over the controller.
		String out = run(EDITING + "ann quit\njoin bob survival controllerblocksplus.edit\nbob hold STONE\nbob hit 0 64 0\n");
		assertTrue(out.endsWith("bob <- [CB] You are now editing Control Block with stone!\n"));
	}

	@Test
	public void onlyADestroyerUnregistersTheController() throws Exception {
		String out = run(REGISTERED + "join guest survival\nguest break 0 64 0\njoin visitor creative\nvisitor break 0 64 0\nlook 0 64 0\n"
				+ "set 5 64 5 STONE\nvisitor break 5 64 5\nlook 5 64 5\n"
				+ "join builder creative controllerblocksplus.destroy\nbuilder hold STONE\nbuilder break 0 64 0\n"
				+ "join miner survival controllerblocksplus.destroy\nminer break 0 64 0\nlook 0 64 0\n");
		// Breaks by guest and by the creative visitor without the destroy permission are
		// cancelled, yet the visitor breaks ordinary stone; builder, holding STONE, unregisters
		// nothing, while miner does and the block goes.
		assertTrue(out.endsWith("IRON_BLOCK\nAIR\nminer <- [CB] Control Block Unregisterd\nAIR\n"));
		assertFalse(read("Blocks.yml").contains("x0y64z0"));
		out = run(REGISTERED + "join builder creative controllerblocksplus.destroy\nbuilder break 0 64 0\n");
		assertTrue(out.endsWith("builder <- [CB] Control Block Unregisterd\n"));
		// miner unregisters the controller ann edits; after it is registered again bob can edit,
		// so ann's editing ended with the unregistering.
		out = run(EDITING + "join miner survival controllerblocksplus.destroy\nminer break 0 64 0\n" + REGISTERED
				+ "join bob survival controllerblocksplus.edit\nbob hold STONE\nbob hit 0 64 0\n");
		assertTrue(out.endsWith("bob <- [CB] You are now editing Control Block with stone!\n"));
	}

	@Test
	public void aRestartKeepsTheControllerAndItsBlocks() throws Exception {
		run(EDITING + "ann place 3 64 3\n");
		// A fresh server with only the iron block and its power, no wires, still puts the stone
		// back, so the controller and its block came from Blocks.yml.
		String out = run("set 0 64 0 IRON_BLOCK\nset 0 63 0 REDSTONE_BLOCK\nlook 3 64 3\n");
		assertEquals("STONE\n", out);
	}
}
