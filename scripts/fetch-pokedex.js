// Writes pokemon.json and move.json of the npm package pokemongo-json-pokedex into the folder named on the
// command line (the build's classes), once: pokemon.json keeps the first entry of each pokedex number, 1 to 493,
// in order, as the code reads entry dex - 1.
const fs = require('fs');
const os = require('os');
const path = require('path');
const { execFileSync } = require('child_process');

const out = process.argv[2];
const pokemonFile = path.join(out, 'pokemon.json');
const moveFile = path.join(out, 'move.json');
if (fs.existsSync(pokemonFile) && fs.existsSync(moveFile)) {
	process.exit(0);
}
const tmp = fs.mkdtempSync(path.join(os.tmpdir(), 'pokedex-'));
const npm = process.platform === 'win32' ? 'npm.cmd' : 'npm';
const tarball = execFileSync(npm, ['pack', 'pokemongo-json-pokedex@3.4.6', '--silent'], { cwd: tmp }).toString().trim().split('\n').pop();
execFileSync('tar', ['xzf', tarball, 'package/output/pokemon.json', 'package/output/move.json'], { cwd: tmp });
const pokemon = JSON.parse(fs.readFileSync(path.join(tmp, 'package/output/pokemon.json'), 'utf8'));
const firsts = [];
for (const entry of pokemon) {
	if (entry.dex <= 493 && !firsts[entry.dex - 1]) {
		firsts[entry.dex - 1] = entry;
	}
}
const ascii = text => text.replace(/[\u007f-\uffff]/g, c => '\\u' + c.charCodeAt(0).toString(16).padStart(4, '0'));
fs.mkdirSync(out, { recursive: true });
fs.writeFileSync(pokemonFile, ascii(JSON.stringify(firsts)));
fs.writeFileSync(moveFile, ascii(fs.readFileSync(path.join(tmp, 'package/output/move.json'), 'utf8')));
fs.rmSync(tmp, { recursive: true });
