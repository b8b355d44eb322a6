// Stand-in for Fabric Loader's mixin part: the java agent that applies the mods' mixins to game classes.
package net.fabricmc.loader.stub;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/** Boots Mixin with the configs named by each fabric.mod.json and hands game classes to it as they load. */
public final class MixinAgent {
	private static final Pattern MIXINS = Pattern.compile("\"mixins\"\\s*:\\s*\\[([^\\]]*)]");
	private static final Pattern STRING = Pattern.compile("\"([^\"]+)\"");

	private MixinAgent() {
	}

	public static void premain(String args, Instrumentation instrumentation) throws Exception {
		// The jar's own service list names LaunchWrapper first, which is absent here.
		System.setProperty("mixin.service", MixinAgentService.class.getName());
		// A mixin whose target class is missing is an error, not a warning.
		System.setProperty("mixin.debug.strict.targets", "true");
		MixinBootstrap.init();
		for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
			String json;
			try (InputStream in = url.openStream()) {
				json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			Matcher list = MIXINS.matcher(json);
			if (list.find()) {
				for (Matcher config = STRING.matcher(list.group(1)); config.find(); ) {
					Mixins.addConfiguration(config.group(1));
				}
			}
		}
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		IMixinTransformer transformer = MixinAgentService.createTransformer();
		instrumentation.addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
				if (name == null || !name.startsWith("net/minecraft/")) {
					return null;
				}
				try {
					String className = name.replace('/', '.');
					return transformer.transformClassBytes(className, className, bytes);
				} catch (Throwable t) {
					// The JVM would swallow this and load the class unchanged: fail loudly instead.
					t.printStackTrace();
					return new byte[1];
				}
			}
		});
	}
}
