#version 330 core
in vec3 vPosition;
in vec3 vNormal;
in vec3 vColor;
uniform vec3 uLightDir;
uniform vec3 uSkyColor;
uniform vec3 uGroundColor;
uniform vec3 uCameraPos;
uniform float uFogStart;
uniform float uFogEnd;
out vec4 fragColor;

void main() {
    // faces turned up take the sky's light, faces turned down the ground's, plus the sun
    vec3 ambient = mix(uGroundColor, uSkyColor, vNormal.y * 0.5 + 0.5) * 0.6;
    vec3 color = vColor * (ambient + max(dot(vNormal, normalize(uLightDir)), 0.0) * 0.7);
    float fog = clamp((distance(vPosition, uCameraPos) - uFogStart) / (uFogEnd - uFogStart), 0.0, 1.0);
    fragColor = vec4(mix(color, uSkyColor, fog), 1.0);
}
