/*
 * Stand-in for the OpenGL ES 2.0 renderer on libGDX's headless backend: every GL20 call succeeds
 * and draws nothing. Objects get fresh ids, shaders compile and link with no active attributes or
 * uniforms, uniform and attribute locations are found, framebuffers are complete.
 */
package com.bravalia.quadword.headless;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import com.badlogic.gdx.graphics.GL20;

public final class StubGL20 {
	private StubGL20() {
	}

	public static GL20 create() {
		int[] lastId = {0};
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
				(proxy, method, args) -> {
			switch (method.getName()) {
			case "glGenTexture": case "glGenBuffer": case "glGenFramebuffer": case "glGenRenderbuffer":
			// Attribute and uniform locations come from the same counter as object ids, so asking
			// twice for one name gives two different locations, unlike GL.
			case "glCreateShader": case "glCreateProgram": case "glGetAttribLocation": case "glGetUniformLocation":
				return ++lastId[0];
			case "glGenTextures": case "glGenBuffers": case "glGenFramebuffers": case "glGenRenderbuffers":
				IntBuffer ids = (IntBuffer) args[1];
				for (int i = 0; i < (Integer) args[0]; i++) ids.put(ids.position() + i, ++lastId[0]);
				return null;
			case "glGetShaderiv": case "glGetProgramiv":
				int pname = (Integer) args[1];
				boolean none = pname == GL20.GL_ACTIVE_ATTRIBUTES || pname == GL20.GL_ACTIVE_UNIFORMS;
				((IntBuffer) args[2]).put(0, none ? 0 : GL20.GL_TRUE);
				return null;
			case "glCheckFramebufferStatus":
				return GL20.GL_FRAMEBUFFER_COMPLETE;
			case "toString":
				return "StubGL20";
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			default:
				Class<?> type = method.getReturnType();
				return type == int.class ? 0 : type == boolean.class ? false : type == String.class ? "" : null;
			}
		});
	}
}
