package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.example.graphcommands.mixin.BossBarHudAccessor;

/**
 * Stand-in for the boss bar overlay. It implements the mod's accessor the way Mixin makes the
 * game's class do it.
 */
public class class_337 implements BossBarHudAccessor {
    final Map<UUID, class_345> field_2060 = new LinkedHashMap<>();

    /** The server shows a boss bar. */
    public void show(String name) {
        field_2060.put(UUID.randomUUID(), new class_345(class_2561.method_43470(name)));
    }

    @Override
    public Map<UUID, class_345> getBossBars() {
        return field_2060;
    }
}
