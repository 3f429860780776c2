// Stand-ins for the services the game reaches, on one local port (node stubs/server.js [port]):
// - DynamoDB: the npm package dynalite, an in-memory DynamoDB, with the game's two tables created at start.
// - Cognito Identity (a sign-in service): a plain stand-in answering GetId and GetCredentialsForIdentity.
// - The publisher's summoner API (a game's server): a plain stand-in serving the summoners in summoners.json:
//   GET /<region>/api/lol/<region>/v1.4/summoner/by-name/<name> and .../summoner/<id>/runes, and
//   POST /stub/runes/<id>?page=<index>&name=<text> renames a rune page, as a player does in the game client.
const http = require('http');
const crypto = require('crypto');
const dynalite = require('dynalite');

const port = Number(process.argv[2] || 4567);
const summoners = require('./summoners.json');
const dynamo = dynalite({ createTableMs: 0 }).listeners('request')[0];

function send(res, status, body, type) {
  res.writeHead(status, { 'Content-Type': type || 'application/json' });
  res.end(JSON.stringify(body));
}

function cognito(res, target, body) {
  const type = 'application/x-amz-json-1.1';
  if (target === 'GetId') return send(res, 200, { IdentityId: 'us-east-1:' + crypto.randomUUID() }, type);
  if (target === 'GetCredentialsForIdentity') {
    const secret = () => crypto.randomBytes(16).toString('hex');
    return send(res, 200, {
      IdentityId: body.IdentityId,
      Credentials: { AccessKeyId: 'STANDIN' + secret().slice(0, 12).toUpperCase(), SecretKey: secret(), SessionToken: secret(),
        Expiration: Math.floor(Date.now() / 1000) + 3600 },
    }, type);
  }
  send(res, 400, { __type: 'UnknownOperationException', message: target }, type);
}

// Names match without case or spaces, and the by-name reply is keyed by the name in that form.
const nameKey = (name) => name.toLowerCase().replace(/ /g, '');

function summonerApi(req, res, url) {
  let m = url.pathname.match(/\/api\/lol\/([^/]+)\/v1\.4\/summoner\/by-name\/([^/]+)$/);
  if (m) {
    const name = nameKey(decodeURIComponent(m[2]));
    const s = summoners.find((x) => x.region === m[1] && nameKey(x.name) === name);
    if (!s) return send(res, 404, { status: { message: 'Not Found', status_code: 404 } });
    return send(res, 200, { [name]: { id: s.id, name: s.name, profileIconId: s.profileIconId, summonerLevel: s.summonerLevel } });
  }
  m = url.pathname.match(/\/api\/lol\/([^/]+)\/v1\.4\/summoner\/(\d+)\/runes$/);
  if (m) {
    const s = summoners.find((x) => x.region === m[1] && x.id === Number(m[2]));
    if (!s) return send(res, 404, { status: { message: 'Not Found', status_code: 404 } });
    return send(res, 200, { [s.id]: { summonerId: s.id, pages: s.pages.map((name, i) => ({ id: i + 1, name })) } });
  }
  send(res, 404, { status: { message: 'Not Found', status_code: 404 } });
}

function renamePage(res, url) {
  const s = summoners.find((x) => x.id === Number(url.pathname.split('/').pop()));
  const page = Number(url.searchParams.get('page') || 0);
  if (!s || !(page in s.pages) || !url.searchParams.get('name')) return send(res, 404, { error: 'no such summoner or page' });
  s.pages[page] = url.searchParams.get('name');
  send(res, 200, { id: s.id, pages: s.pages });
}

const server = http.createServer((req, res) => {
  const target = req.headers['x-amz-target'] || '';
  const url = new URL(req.url, 'http://localhost');
  if (target.startsWith('AWSCognitoIdentityService.')) {
    let data = '';
    req.on('data', (c) => (data += c));
    req.on('end', () => cognito(res, target.split('.')[1], data ? JSON.parse(data) : {}));
  } else if (url.pathname.includes('/api/lol/')) {
    summonerApi(req, res, url);
  } else if (req.method === 'POST' && url.pathname.startsWith('/stub/runes/')) {
    renamePage(res, url);
  } else {
    dynamo(req, res);
  }
});

function createTable(table) {
  return new Promise((resolve, reject) => {
    const req = http.request({ port, method: 'POST', headers: {
      'Content-Type': 'application/x-amz-json-1.0', 'X-Amz-Target': 'DynamoDB_20120810.CreateTable', 'X-Amz-Date': '20260101T000000Z',
      Authorization: 'AWS4-HMAC-SHA256 Credential=standin/20260101/us-east-1/dynamodb/aws4_request, SignedHeaders=host, Signature=0',
    } }, (res) => { res.resume(); res.on('end', () => (res.statusCode === 200 ? resolve() : reject(new Error(table.TableName + ' ' + res.statusCode)))); });
    req.end(JSON.stringify(table));
  });
}

const throughput = { ReadCapacityUnits: 5, WriteCapacityUnits: 5 };
server.on('error', (e) => { console.error('stand-ins: ' + e.message); process.exit(1); });
server.listen(port, '127.0.0.1', async () => {
  await createTable({ TableName: 'AttackSpeed_Users', ProvisionedThroughput: throughput,
    AttributeDefinitions: [{ AttributeName: 'userId', AttributeType: 'S' }],
    KeySchema: [{ AttributeName: 'userId', KeyType: 'HASH' }] });
  await createTable({ TableName: 'AttackSpeed_Scores', ProvisionedThroughput: throughput,
    AttributeDefinitions: [{ AttributeName: 'userId', AttributeType: 'S' }, { AttributeName: 'stage', AttributeType: 'S' },
      { AttributeName: 'score', AttributeType: 'N' }],
    KeySchema: [{ AttributeName: 'userId', KeyType: 'HASH' }, { AttributeName: 'stage', KeyType: 'RANGE' }],
    GlobalSecondaryIndexes: [{ IndexName: 'StageScoreIndex', Projection: { ProjectionType: 'ALL' }, ProvisionedThroughput: throughput,
      KeySchema: [{ AttributeName: 'stage', KeyType: 'HASH' }, { AttributeName: 'score', KeyType: 'RANGE' }] }] });
  console.log('stand-ins listening on http://127.0.0.1:' + port);
});
