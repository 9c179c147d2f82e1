/*
 * Immutable holder of one device's alarm settings, built in one constructor call and read through
 * getters. The three boxed Integer fields can each be left out with null.
 */
package com.taltalia.publico.entity;

/**
 * Alarm settings sent to a device. A null field is left as the device has it.
 */
public class QvAlarmConfig {
    /**
     * The switch is a primitive boolean, so unlike the other three settings it has no null state
     * and always carries a value.
     */
    private boolean enabled;
    private Integer period;
    private Integer sensitivity;
    private Integer duration;

    /**
     * @param enabled 报警总开关
     * @param period 布撤防参数
     * @param sensitivity detection sensitivity
     * @param duration alarm duration in seconds
     */
    public QvAlarmConfig(boolean enabled, Integer period, Integer sensitivity, Integer duration) {
        this.enabled = enabled;
        this.period = period;
        this.sensitivity = sensitivity;
        this.duration = duration;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Integer getPeriod() {
        return period;
    }

    public Integer getSensitivity() {
        return sensitivity;
    }

    public Integer getDuration() {
        return duration;
    }
}
