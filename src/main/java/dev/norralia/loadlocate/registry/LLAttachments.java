/*
 * Registers two data attachment types in a deferred register that only takes effect once register
 * hooks it onto the mod event bus.
 */
package dev.norralia.loadlocate.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class LLAttachments
{
	private static final DeferredRegister<AttachmentType<?>> REGISTER =
		DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "create_load_and_locate");
	
	/**
	 * Each holder gets a fresh ArrayList by default, and the xmap wraps the decoded list in an
	 * ArrayList so it can still be changed after loading; OPTIONAL_CODEC also accepts empty
	 * stacks.
	 */
	public static final Supplier<AttachmentType<List<ItemStack>>> INJECTED_CHIPS =
		REGISTER.register("injected_chips", () -> AttachmentType.<List<ItemStack>>builder(() -> new ArrayList<>())
			.serialize(ItemStack.OPTIONAL_CODEC.listOf().xmap(ArrayList::new, l -> l))
			.build());

	/**
	 * No serializer is set, so this position is not saved and falls back to BlockPos.ZERO after a
	 * reload.
	 */
	public static final Supplier<AttachmentType<BlockPos>> LAST_CONTAINER =
		REGISTER.register("last_container", () -> AttachmentType.<BlockPos>builder(() -> BlockPos.ZERO)
			.build());

    public static void register(IEventBus modBus)
	{
		REGISTER.register(modBus);
	}
}
