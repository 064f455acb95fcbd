// Stand-in for Minecraft's Entity: position, motion, rotation, fire, removal, synched data and save.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK }

    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    /** Rotations at the previous frame, which the client's view interpolates from. */
    public float yRotO, xRotO;
    private RemovalReason removalReason;
    private Component customName;
    private int remainingFireTicks;
    protected boolean onGround;
    protected double fallDistance;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public boolean needsSync;
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public float getBbWidth() { return type.getDimensions().width(); }
    public float getBbHeight() { return type.getDimensions().height(); }
    public AABB getBoundingBox() { return type.getDimensions().makeBoundingBox(position); }
    public float getEyeHeight() { return type.getDimensions().eyeHeight(); }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(position.x, getEyeY(), position.z); }
    /** Frames land on ticks in the stand-in, so the partial tick changes nothing. */
    public Vec3 getEyePosition(float partial) { return getEyePosition(); }
    /**
     * Ignores partial, unlike the game, which interpolates from the previous tick's position.
     */
    public Vec3 getPosition(float partial) { return position; }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }

    public void snapTo(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        yRot = yaw;
        xRot = pitch;
    }

    public void snapTo(BlockPos pos, float yaw, float pitch) {
        snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yaw, pitch);
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
        deltaMovement = Vec3.ZERO;
    }

    public double distanceTo(Entity o) { return position.distanceTo(o.position); }
    public double distanceToSqr(Entity o) { return position.distanceToSqr(o.position); }
    public double distanceToSqr(Vec3 p) { return position.distanceToSqr(p); }

    public boolean onGround() { return onGround; }
    /**
     * Fixed values in this stub; the game tracks water contact, sneaking and spectator mode.
     */
    public boolean isInWater() { return false; }
    public void resetFallDistance() { fallDistance = 0; }
    public double getFallDistance() { return fallDistance; }
    public boolean isShiftKeyDown() { return false; }
    public boolean isSpectator() { return false; }

    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void igniteForSeconds(float seconds) {
        if (!type.fireImmune()) remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20));
    }

    public boolean isAlive() { return removalReason == null; }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public void remove(RemovalReason reason) { removalReason = reason; }
    public void discard() { remove(RemovalReason.DISCARDED); }

    public Component getName() {
        return customName != null ? customName : Component.translatable(type.getDescriptionId());
    }
    public Component getDisplayName() { return getName(); }
    public void setCustomName(Component name) { customName = name; }
    public boolean hasCustomName() { return customName != null; }

    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) { return false; }

    public void startSeenByPlayer(ServerPlayer player) {}
    public void stopSeenByPlayer(ServerPlayer player) {}

    /** One game tick: moves by the delta movement, falls, lands on blocks and burns. */
    public void tick() {
        // A simplified physics step over a flat floor; the game's Entity.tick runs baseTick and
        // leaves movement and collision to move() and subclasses.
        tickCount++;
        Vec3 v = deltaMovement;
        Vec3 next = position.add(v);
        double floor = level.floorBelow(next, getBbWidth(), position.y);
        if (v.y <= 0 && next.y <= floor) {
            if (!onGround && fallDistance > 0 && this instanceof LivingEntity le && level instanceof ServerLevel sl)
                le.causeFallDamage(fallDistance, 1.0f, damageSources().fall());
            next = new Vec3(next.x, floor, next.z);
            onGround = true;
            fallDistance = 0;
            deltaMovement = new Vec3(v.x * 0.6, 0, v.z * 0.6);
        } else {
            onGround = false;
            if (v.y < 0) fallDistance -= v.y;
            deltaMovement = new Vec3(v.x * 0.91, (v.y - 0.08) * 0.98, v.z * 0.91);
        }
        position = next;
        // Only counts down here; the game's baseTick also deals fire damage every 20 ticks to an
        // entity that is not fire immune.
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    public final void saveWithoutId(ValueOutput out) {
        // Saves only the UUID as a string, the position and the yaw; the game stores the UUID as
        // an int array and also writes motion, pitch, fire ticks and more, so pitch and motion
        // come back as zero after load here.
        out.putString("UUID", uuid.toString());
        out.putDoubleArray("Pos", new double[]{position.x, position.y, position.z});
        out.putFloat("Yaw", yRot);
        addAdditionalSaveData(out);
    }

    public final void load(ValueInput in) {
        in.getString("UUID").ifPresent(s -> uuid = UUID.fromString(s));
        in.getDoubleArray("Pos").ifPresent(p -> setPos(p[0], p[1], p[2]));
        yRot = in.getFloatOr("Yaw", 0f);
        readAdditionalSaveData(in);
    }

    protected void addAdditionalSaveData(ValueOutput out) {}
    protected void readAdditionalSaveData(ValueInput in) {}
}
