package org.bukkit.command;

/** Stand-in for Bukkit's PluginCommand: a command of plugin.yml and the executor the plug-in sets. */
public class PluginCommand extends Command {
	private CommandExecutor executor;

	public PluginCommand(String usage) {
		super(usage);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the executor; when it returns false the sender gets the usage line. */
	public void execute(CommandSender sender, String label, String[] args) {
		// Unlike Bukkit, no permission test comes before the executor.
		if (!executor.onCommand(sender, this, label, args)) {
			sender.sendMessage(getUsage());
		}
	}
}
