// Stand-in for GeckoLib's AnimationController: picks the animation each frame through its state handler, unless a
// triggered one is playing (to its end, or holding its last frame).
package com.geckolib.animation;

import com.geckolib.animatable.GeoEntity;

import net.minecraft.server.packs.resources.ResourceManager;

import java.util.HashMap;
import java.util.Map;

public class AnimationController<T extends GeoEntity> {
    public enum PlayState { CONTINUE, STOP }

    @FunctionalInterface
    public interface StateHandler<T extends GeoEntity> {
        PlayState handle(State<T> state);
    }

    /** What the handler sees for one frame: the animatable and whether it moves. */
    public static final class State<T extends GeoEntity> {
        private final T animatable;
        private final boolean moving;
        private final AnimationController<T> controller;

        State(T animatable, boolean moving, AnimationController<T> controller) {
            this.animatable = animatable;
            this.moving = moving;
            this.controller = controller;
        }

        public T animatable() { return animatable; }
        public boolean isMoving() { return moving; }

        public PlayState setAndContinue(RawAnimation animation) {
            controller.current = known(animation);
            return PlayState.CONTINUE;
        }
    }

    private final String name;
    private final StateHandler<T> handler;
    private final Map<String, RawAnimation> triggerable = new HashMap<>();
    private RawAnimation current;
    private boolean triggered;
    /** Tick the triggered animation started at, NaN until its first frame. */
    private double triggeredAt;

    /** transitionTicks is the blend time between animations; the stand-in switches at once. */
    public AnimationController(String name, int transitionTicks, StateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public String getName() { return name; }

    /** Seconds of every animation in the mods' animation files, by name. */
    private static Map<String, Float> lengths;

    /** The animation as given, once every stage names an animation of some mod's animation files. */
    private static RawAnimation known(RawAnimation animation) {
        if (lengths == null) {
            lengths = new HashMap<>();
            ResourceManager.listJson("assets", "geckolib/animations").forEach((id, json) ->
                    json.getAsJsonObject().getAsJsonObject("animations").entrySet().forEach(e ->
                            lengths.put(e.getKey(), e.getValue().getAsJsonObject().get("animation_length").getAsFloat())));
        }
        for (RawAnimation.Stage s : animation.getStages())
            if (!lengths.containsKey(s.animationName())) throw new IllegalStateException("Could not find animation " + s.animationName());
        return animation;
    }

    public AnimationController<T> triggerableAnim(String animName, RawAnimation animation) {
        triggerable.put(animName, known(animation));
        return this;
    }

    /** Starts a registered triggerable animation; false if this controller has none by that name. */
    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerable.get(animName);
        if (animation == null) return false;
        triggered = true;
        triggeredAt = Double.NaN;
        current = animation;
        return true;
    }

    /** One frame at the animatable's tick: a triggered animation plays out, else the handler picks. */
    public void process(T animatable, boolean moving, double tick) {
        if (triggered) {
            if (Double.isNaN(triggeredAt)) triggeredAt = tick;
            double ticks = 0;
            for (RawAnimation.Stage s : current.getStages()) {
                if (s.loopType() != RawAnimation.LoopType.PLAY_ONCE) return;
                ticks += lengths.get(s.animationName()) * 20;
            }
            if (tick - triggeredAt < ticks) return;
            triggered = false;
        }
        handler.handle(new State<>(animatable, moving, this));
    }

    public RawAnimation getCurrentAnimation() { return current; }
}
