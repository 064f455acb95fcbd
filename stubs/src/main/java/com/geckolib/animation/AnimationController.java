// Stand-in for GeckoLib's AnimationController: picks the animation each frame through its state handler, unless a triggered one is playing.
package com.geckolib.animation;

import com.geckolib.animatable.GeoEntity;

import net.minecraft.server.packs.resources.ResourceManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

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
    private String triggered;

    /** transitionTicks is the blend time between animations; the stand-in switches at once. */
    public AnimationController(String name, int transitionTicks, StateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public String getName() { return name; }

    private static Set<String> animations;

    /** The animation as given, once every stage names an animation of some mod's animation files. */
    private static RawAnimation known(RawAnimation animation) {
        if (animations == null) {
            animations = new HashSet<>();
            ResourceManager.listJson("assets", "geckolib/animations")
                    .forEach((id, json) -> animations.addAll(json.getAsJsonObject().getAsJsonObject("animations").keySet()));
        }
        for (RawAnimation.Stage s : animation.getStages())
            if (!animations.contains(s.animationName())) throw new IllegalStateException("Could not find animation " + s.animationName());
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
        triggered = animName;
        current = animation;
        return true;
    }

    /** One frame: the handler picks the animation unless a triggered one is playing. */
    public void process(T animatable, boolean moving) {
        if (triggered == null) handler.handle(new State<>(animatable, moving, this));
    }

    public RawAnimation getCurrentAnimation() { return current; }
    public String getTriggeredAnimation() { return triggered; }
}
