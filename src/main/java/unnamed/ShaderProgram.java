/*
 * Builds a GL program from two shader sources read off the classpath. Each source is compiled and
 * attached, then the two are linked, and an IllegalStateException carrying the GL info log is
 * thrown if compiling or linking fails. The setUniform overloads look up the uniform location by
 * name on each call and write to whichever program is in use, so glUseProgram must select this one
 * first.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL33;

public class ShaderProgram {
    public int programId;

    public ShaderProgram(String vertexPath, String fragmentPath) {
        // programId must exist before attach runs, because attach attaches each compiled shader to
        // it.
        programId = GL33.glCreateProgram();
        int vertex = attach(GL33.GL_VERTEX_SHADER, vertexPath);
        int fragment = attach(GL33.GL_FRAGMENT_SHADER, fragmentPath);
        GL33.glLinkProgram(programId);
        // the linked program keeps what it needs of them
        GL33.glDeleteShader(vertex);
        GL33.glDeleteShader(fragment);
        if (GL33.glGetProgrami(programId, GL33.GL_LINK_STATUS) == GL33.GL_FALSE) {
            throw new IllegalStateException("Linking " + vertexPath + " failed: " + GL33.glGetProgramInfoLog(programId));
        }
    }

    private int attach(int type, String path) {
        String source;
        try (InputStream in = ShaderProgram.class.getClassLoader().getResourceAsStream(path)) {
            source = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
        int shader = GL33.glCreateShader(type);
        GL33.glShaderSource(shader, source);
        GL33.glCompileShader(shader);
        if (GL33.glGetShaderi(shader, GL33.GL_COMPILE_STATUS) == GL33.GL_FALSE) {
            throw new IllegalStateException("Compiling " + path + " failed: " + GL33.glGetShaderInfoLog(shader));
        }
        GL33.glAttachShader(programId, shader);
        return shader;
    }

    public void setUniform(String name, Matrix4f value) {
        // JOML writes the matrix into the array column-major, which is why transpose stays false.
        GL33.glUniformMatrix4fv(GL33.glGetUniformLocation(programId, name), false, value.get(new float[16]));
    }

    public void setUniform(String name, Vector3f value) {
        GL33.glUniform3f(GL33.glGetUniformLocation(programId, name), value.x, value.y, value.z);
    }

    public void setUniform(String name, float value) {
        GL33.glUniform1f(GL33.glGetUniformLocation(programId, name), value);
    }
}
