// Stand-in for the Umeng social SDK, written for this project: the service kind passed to UMServiceFactory.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
