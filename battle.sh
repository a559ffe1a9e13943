#!/usr/bin/env bash
# Builds DynaBot and runs one headless battle in Robocode 1.9.4.7 from Maven Central, then prints
# Robocode's results table: battles/duel.battle, or battles/NAME.battle with ./battle.sh NAME.
set -e
cd "$(dirname "$0")"
battle="$PWD/battles/${1:-duel}.battle"
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/engine.classpath
classpath="$(cat target/engine.classpath)"
# Robocode keeps its config and robot database in its working folder: target/robocode
cd target/robocode
java --add-opens=java.base/sun.net.www.protocol.jar=ALL-UNNAMED --add-opens=java.desktop/sun.awt=ALL-UNNAMED -Drobocode.home="$PWD" \
	-cp "$classpath" robocode.Robocode -nodisplay -nosound -battle "$battle" -results "$PWD/results.txt"
cat results.txt
