package com.caldatix.events;

import com.caldatix.CaldaTix;
import com.caldatix.data.GuardData;
import com.caldatix.data.GuardDataManager;
import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;

import java.util.UUID;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge event bus, so these static handlers receive game events for the whole
 * server.
 */
@Mod.EventBusSubscriber(modid = "caldatix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EntityEventHandler {

    /**
     * Counts server END ticks since the last pass. It is shared by all levels and only changed by
     * the server tick handler.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both the START and END phase of each tick. Keeping only END
        // makes the counter advance once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // Only run every 20 ticks (once per second)
        tickCounter++;
        // The counter runs 1 to 19 and returns early. On 20 it resets to 0 and the pass runs, so
        // at the normal 20 ticks per second that is once per second.
        if (tickCounter < 20) {
            return;
        }
        tickCounter = 0;

        // Check all levels for tamable creatures assigned to guards
        event.getServer().getAllLevels().forEach(level -> {
            // Iterate through all guard assignments
            java.util.Map<java.util.UUID, GuardData> allData =
                GuardDataManager.getAllGuardData(level);

            // getEntity returns null for guards not loaded in this level. The instanceof checks
            // below then fail, so absent guards are skipped and their data is left unchanged.
            for (java.util.Map.Entry<java.util.UUID, GuardData> entry : allData.entrySet()) {
                java.util.UUID guardUUID = entry.getKey();
                GuardData data = entry.getValue();
                net.minecraft.world.entity.Entity guardEntity = level.getEntity(guardUUID);

                // Also handle guard AI injection while we're here
                if (guardEntity instanceof AbstractEntityCitizen guard && data.isOverwatchMode()) {
                    // Runs on every pass. injectGuardAI checks for existing goals first, so
                    // repeated calls add nothing.
                    injectGuardAI(guard);
                }

                if (data.getAssignedAnimalUUID() != null) {
                    UUID animalUUID = data.getAssignedAnimalUUID();
                    net.minecraft.world.entity.Entity animalEntity = level.getEntity(animalUUID);

                    // Both entities must be loaded in this same level. If either is unloaded or
                    // elsewhere, nothing happens for this entry.
                    if (animalEntity instanceof net.minecraft.world.entity.TamableAnimal animal &&
                        guardEntity instanceof net.minecraft.world.entity.LivingEntity livingGuard) {

                        // Squared distance to the guard
                        double distance = animal.distanceToSqr(livingGuard);

                        // Force sitting creatures to stand up and clear restriction
                        if (animal.isInSittingPose() || animal.isOrderedToSit()) {
                            // Both flags are cleared because the check above treats either one as
                            // sitting.
                            animal.setInSittingPose(false);
                            animal.setOrderedToSit(false);

                            // If it's a dragon, also set its command and clear its restriction
                            if (com.caldatix.compat.IceAndFireCompat.isDragon(animal)) {
                                // Dragons also get a command and a restriction change through the
                                // compat layer, on top of the vanilla sit flags.
                                com.caldatix.compat.IceAndFireCompat.setDragonCommand(animal, 1);
                                com.caldatix.compat.IceAndFireCompat.clearDragonRestriction(animal);
                            }

                            // Logged after the change, so the line shows the resulting flag
                            // values.
                            CaldaTix.LOGGER.info("Forced " + animal.getType() + " to stand - sitting pose: " +
                                animal.isInSittingPose() + ", ordered: " + animal.isOrderedToSit());
                        }

                        // Always try to navigate back if far away
                        if (distance > 100.0) { // Too far away (10+ blocks)
                            // Set pathfinding target instead
                            boolean navStarted = animal.getNavigation()
                                .moveTo(livingGuard, 1.0);
                            // The distance is squared, so the 100.0 threshold means 10 blocks. The
                            // log converts it back, e.g. 225 becomes 15.0.
                            CaldaTix.LOGGER.info("Moving " + animal.getType() + " toward guard, " +
                                "distance: " + Math.sqrt(distance) + ", nav started: " + navStarted);
                        }
                    }
                }
            }
        });
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        net.minecraft.world.entity.Entity entity = event.getEntity();

        // Only process on server side
        if (entity.level().isClientSide()) {
            // Client-side copies of entities also join a level. Returning here keeps AI injection
            // and data lookups on the server only.
            return;
        }

        // Handle tamable creature joins
        if (entity instanceof net.minecraft.world.entity.TamableAnimal tamable) {
            // Scans every guard's data in the level, so the cost for each loading tamable grows
            // with the number of guards.
            boolean isAssigned = isAnimalAssignedToGuard(tamable);

            if (isAssigned) {
                CaldaTix.LOGGER.info("Tamable creature joining level and IS assigned to guard: " +
                    entity.getType() + " UUID: " + entity.getUUID());
                // Goals belong to the live entity and are not saved with it, so they are added
                // again each time an assigned animal loads.
                injectAnimalAI(tamable);
            }
        }

        // Handle guard joins - inject combat and overwatch AI
        if (entity instanceof com.minecolonies.api.entity.citizen.AbstractEntityCitizen citizen) {
            if (isGuard(citizen)) {
                // Guards get combat and overwatch goals on join whatever their mode. The tick
                // handler re-adds them only for guards in overwatch mode.
                injectGuardAI(citizen);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Only process server-side deaths
        if (event.getEntity().level().isClientSide()) {
            return;
        }

        net.minecraft.world.entity.Entity dyingEntity = event.getEntity();

        // If a guard died, clean up animal assignments
        if (dyingEntity instanceof com.minecolonies.api.entity.citizen.AbstractEntityCitizen guard) {
            if (isGuard(guard)) {
                com.caldatix.data.GuardData data =
                    com.caldatix.data.GuardDataManager.getOrCreateGuardData(
                        guard.level(), guard.getUUID());

                if (data.getAssignedAnimalUUID() != null) {
                    CaldaTix.LOGGER.info("Guard died, unassigning animal: " +
                        data.getAssignedAnimalUUID());

                    // Remove AI from the animal
                    if (guard.level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                        net.minecraft.world.entity.Entity animalEntity =
                            serverLevel.getEntity(data.getAssignedAnimalUUID());
                        if (animalEntity instanceof net.minecraft.world.entity.TamableAnimal animal) {
                            removeAnimalAI(animal);
                            CaldaTix.LOGGER.info("Removed guard AI from animal after guard death");
                        }
                    }

                    // Remove assignment data
                    com.caldatix.data.GuardDataManager.removeGuardData(
                        guard.level(), guard.getUUID());
                }
            }
        }

        // If an animal died, check if it was assigned to a guard and remove it from the assignment
        if (dyingEntity instanceof net.minecraft.world.entity.TamableAnimal) {
            // Search all guard assignments to see if this animal was assigned
            java.util.Map<java.util.UUID, GuardData> allData =
                GuardDataManager.getAllGuardData(dyingEntity.level());

            // An animal may be assigned to more than one guard. Every matching entry is cleared
            // and saved, not just the first.
            for (java.util.Map.Entry<java.util.UUID, GuardData> entry : allData.entrySet()) {
                if (entry.getValue().getAssignedAnimalUUID() != null &&
                    entry.getValue().getAssignedAnimalUUID().equals(dyingEntity.getUUID())) {

                    CaldaTix.LOGGER.info("Animal died, removing from guard assignment");
                    entry.getValue().setAssignedAnimalUUID(null);
                    GuardDataManager.saveGuardData(dyingEntity.level(), entry.getKey(),
                        entry.getValue());
                }
            }
        }
    }

    /**
     * Inject the FollowGuardGoal into a tamable creature's AI
     */
    public static void injectAnimalAI(net.minecraft.world.entity.TamableAnimal animal) {
        // Check if it's a flyer
        boolean canFly = com.caldatix.compat.IceAndFireCompat.canFly(animal);

        // Check if already has the goal
        boolean hasFollowGoal = animal.goalSelector.getAvailableGoals().stream()
            .anyMatch(wrapped -> wrapped.getGoal() instanceof com.caldatix.ai.FollowGuardGoal);

        // This check keeps an animal from getting a second FollowGuardGoal and GuardTargetGoal
        // when it rejoins or injection runs again.
        if (!hasFollowGoal) {
            try {
                // Built first, so an unsupported navigation type throws before any goal is removed
                com.caldatix.ai.FollowGuardGoal followGoal = new com.caldatix.ai.FollowGuardGoal(
                    animal,
                    1.0,  // speed
                    10.0f, // start following at 10 blocks away
                    2.0f,  // stop following at 2 blocks away
                    canFly
                );

                // Remove conflicting goals like vanilla follow goals
                animal.goalSelector.getAvailableGoals().removeIf(wrapped -> {
                    // Matching on the simple class name also catches goals from other classes with
                    // similar names, e.g. any class named ...FollowOwnerGoal.
                    Class<?> goalClass = wrapped.getGoal().getClass();
                    String goalName = goalClass.getSimpleName();
                    boolean isFollowOwner = goalName.contains("FollowOwner") || goalName.contains("FollowParent");
                    if (isFollowOwner) {
                        CaldaTix.LOGGER.info("Removed conflicting goal: " + goalName + " from " + animal.getType());
                    }
                    return isFollowOwner;
                });

                // Add our follow goal with very high priority to override everything
                animal.goalSelector.addGoal(1, followGoal);

                // Also add the guard target goal so it targets what the guard targets
                animal.targetSelector.addGoal(1, new com.caldatix.ai.GuardTargetGoal(animal));

                // Reached only when both goals were added. If the FollowGuardGoal constructor
                // throws, the animal keeps its own follow goals and no target goal is added.
                CaldaTix.LOGGER.info("Injected AI goals into tamable creature: " +
                    animal.getType() + " UUID: " + animal.getUUID());
            } catch (IllegalArgumentException e) {
                // This happens if the navigation type isn't supported
                CaldaTix.LOGGER.info("Skipping " + animal.getType() + " - unsupported navigation type: " +
                    animal.getNavigation().getClass().getSimpleName());
            }
        } else {
            CaldaTix.LOGGER.info("AI goals already present for: " + animal.getType() + " UUID: " + animal.getUUID());
        }
    }

    /**
     * Remove guard AI goals from an animal that's being unassigned
     */
    public static void removeAnimalAI(net.minecraft.world.entity.TamableAnimal animal) {
        // Remove guard goals from goal selector
        boolean removed = animal.goalSelector.getAvailableGoals().removeIf(wrapped ->
            wrapped.getGoal() instanceof com.caldatix.ai.FollowGuardGoal
            || wrapped.getGoal() instanceof com.caldatix.ai.GuardTargetGoal);

        // Remove GuardTargetGoal from target selector
        removed |= animal.targetSelector.getAvailableGoals().removeIf(wrapped ->
            wrapped.getGoal() instanceof com.caldatix.ai.GuardTargetGoal);

        // True if either selector lost a goal. The |= still runs the second removeIf even when the
        // first one removed something.
        if (removed) {
            CaldaTix.LOGGER.info("Removed guard AI goals from animal: " + animal.getType() +
                " UUID: " + animal.getUUID());
        }
    }

    /**
     * Inject combat and overwatch AI into a guard
     */
    private static void injectGuardAI(com.minecolonies.api.entity.citizen.AbstractEntityCitizen guard) {
        // Check if already has the goals
        boolean hasOverwatchGoal = guard.goalSelector.getAvailableGoals().stream()
            .anyMatch(wrapped -> wrapped.getGoal() instanceof com.caldatix.ai.GuardOverwatchGoal);

        // Both presence checks run before any goal is added, so each goal is added at most once
        // per entity.
        boolean hasCombatGoal = guard.goalSelector.getAvailableGoals().stream()
            .anyMatch(wrapped -> wrapped.getGoal() instanceof com.caldatix.ai.GuardCombatGoal);

        // Always inject combat goal with highest priority (-1)
        if (!hasCombatGoal) {
            // Lower numbers take precedence in a GoalSelector, so -1 puts combat ahead of
            // overwatch at 0 and of every goal at 0 or above.
            guard.goalSelector.addGoal(-1, new com.caldatix.ai.GuardCombatGoal(guard));
            CaldaTix.LOGGER.info("Injected combat goal into guard: " + guard.getUUID() + " with priority -1");
        }

        // Always inject overwatch goal with priority 0
        if (!hasOverwatchGoal) {
            guard.goalSelector.addGoal(0, new com.caldatix.ai.GuardOverwatchGoal(guard, 1.0));
            CaldaTix.LOGGER.info("Injected overwatch goal into guard: " + guard.getUUID() + " with priority 0");
        }
    }

    /**
     * Matches substrings of the job path, e.g. any path containing "knight". Citizens with no job
     * handler or no job count as non-guards.
     */
    private static boolean isGuard(com.minecolonies.api.entity.citizen.AbstractEntityCitizen citizen) {
        if (citizen.getCitizenJobHandler() != null &&
            citizen.getCitizenJobHandler().getColonyJob() != null) {
            String jobName = citizen.getCitizenJobHandler().getColonyJob()
                .getJobRegistryEntry().getKey().getPath();
            return jobName.contains("guard") || jobName.contains("knight") ||
                   jobName.contains("archer") || jobName.contains("ranger") ||
                   jobName.contains("druid");
        }
        return false;
    }

    /**
     * Linear scan over all guard data that returns on the first match.
     */
    private static boolean isAnimalAssignedToGuard(net.minecraft.world.entity.TamableAnimal animal) {
        java.util.Map<java.util.UUID, com.caldatix.data.GuardData> allData =
            com.caldatix.data.GuardDataManager.getAllGuardData(animal.level());

        for (com.caldatix.data.GuardData data : allData.values()) {
            if (data.getAssignedAnimalUUID() != null &&
                data.getAssignedAnimalUUID().equals(animal.getUUID())) {
                return true;
            }
        }
        return false;
    }
}
