// Stand-in for GeckoLib's AnimatableManager: the named animation controllers of one animatable.
package com.geckolib.animatable.manager;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animation.AnimationController;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A null controller name gives false here, whereas GeckoLib then tries each controller in turn.
 */
public class AnimatableManager {
    private final Map<String, AnimationController<?>> controllers = new LinkedHashMap<>();

    public AnimatableManager(GeoEntity animatable) {
        animatable.registerControllers(new ControllerRegistrar());
    }

    public Map<String, AnimationController<?>> getAnimationControllers() { return controllers; }

    public boolean tryTriggerAnimation(String controllerName, String animName) {
        AnimationController<?> controller = controllers.get(controllerName);
        return controller != null && controller.tryTriggerAnimation(animName);
    }

    /** Handed to the animatable once, to add its controllers. */
    public final class ControllerRegistrar {
        private ControllerRegistrar() {}

        public ControllerRegistrar add(AnimationController<?> controller) {
            controllers.put(controller.getName(), controller);
            return this;
        }
    }
}
