package com.syroZo;

public class SQLEngineException extends Exception {
	private static final String[] TEXTS = { "", "" };

	private String message = "";

	public SQLEngineException() {
		this.message = TEXTS[0];
	}

	public SQLEngineException(String message) {
		this.message = message;
	}

	public String toString() {
		return TEXTS[1] + message;
	}
	
	public String getMessage(){
		return TEXTS[1] + message;
	}
}
