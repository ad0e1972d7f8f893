/*
 * Validates a bean with Bean Validation and throws BaseException carrying all the violation
 * messages.
 */
package com.calnotor.msboot.core.utils;

import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

/**
 * Bean Validation 参数校验
 */
public class ParamCheckUtil {

    /**
     * Built once when the class loads and shared by all calls.
     */
    private static final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

    public static void validate(Object object) {
        Set<ConstraintViolation<Object>> violations = validator.validate(object);
        if (!violations.isEmpty()) {
            // Messages are joined with ";", so two violations give "a;b". Their order follows the
            // violation set and is not fixed.
            ExceptionUtils.raise(violations.stream().map(ConstraintViolation::getMessage).collect(Collectors.joining(";")));
        }
    }
}
