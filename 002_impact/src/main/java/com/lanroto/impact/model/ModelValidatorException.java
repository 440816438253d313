package com.lanroto.impact.model;

/**
 * Exception to pass ModelValidator errors.
 */

public class ModelValidatorException extends Exception {

}
